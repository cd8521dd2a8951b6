// Stand-in server (stubs/): java -jar stubs-1.0.jar <plug-in jar>, run in the folder that holds plugins/.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        // Loads only the jar named first, where a server loads every jar in plugins/.
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Main.class.getClassLoader()));
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.line(line))
            System.out.flush();
        server.disable();
        System.exit(0);
    }
}
