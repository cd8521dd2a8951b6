// Stand-in server (stubs/): runs tasks on the console thread, after the current line or when their ticks are due.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class StandInScheduler implements BukkitScheduler {
    private static final long MILLIS_PER_TICK = 50;

    private record Task(Runnable work, long due) implements BukkitTask {
    }

    private final StandInServer server;
    private final List<Task> tasks = new ArrayList<>();

    StandInScheduler(StandInServer server) {
        this.server = server;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable work) {
        return runTaskLater(plugin, work, 0);
    }

    @Override
    public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable work, long delay) {
        // The plugin argument is ignored, where Bukkit refuses tasks from a disabled plugin; the
        // delay counts wall-clock time at 50 ms a tick.
        Task task = new Task(work, System.currentTimeMillis() + delay * MILLIS_PER_TICK);
        tasks.add(task);
        return task;
    }

    /** Runs the due tasks in time order, with those they schedule for now. */
    void runDue() {
        for (Task task = nextDue(); task != null; task = nextDue()) {
            try {
                task.work.run();
            } catch (RuntimeException e) {
                e.printStackTrace(server.out);
            }
        }
    }

    private synchronized Task nextDue() {
        Task first = tasks.stream().min(Comparator.comparingLong(Task::due)).orElse(null);
        if (first == null || first.due > System.currentTimeMillis())
            return null;
        tasks.remove(first);
        return first;
    }

    void waitFor(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        for (long left = end - System.currentTimeMillis(); left > 0; left = end - System.currentTimeMillis()) {
            runDue();
            try {
                Thread.sleep(Math.min(left, 10));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    synchronized void cancelAll() {
        tasks.clear();
    }
}
