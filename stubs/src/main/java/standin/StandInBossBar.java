// Stand-in server (stubs/): a boss bar, printed for each player when it shows, changes or goes.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

final class StandInBossBar implements BossBar {
    private final StandInServer server;
    private final String title;
    private double progress = 1;
    private final List<Player> players = new ArrayList<>();

    StandInBossBar(StandInServer server, String title) {
        this.server = server;
        this.title = title;
    }

    @Override
    public void addPlayer(Player player) {
        // A second add keeps a duplicate and prints twice, where Bukkit ignores it.
        players.add(player);
        show(player, Math.round(progress * 100) + "%");
    }

    @Override
    public double getProgress() {
        return progress;
    }

    @Override
    public void setProgress(double progress) {
        // Takes any value, where Bukkit rejects progress outside 0 to 1.
        this.progress = progress;
        players.forEach(p -> show(p, Math.round(progress * 100) + "%"));
    }

    @Override
    public void removeAll() {
        players.forEach(p -> show(p, "removed"));
        players.clear();
    }

    private void show(Player player, String state) {
        server.out.println("[" + player.getName() + "] boss bar \"" + StandInServer.strip(title) + "\" " + state);
    }
}
