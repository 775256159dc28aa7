// Host side: the game's start command. Runs NetGameActivity under Robolectric through GameHost and
// plays the script named by -Dplay.script, one input a line:
//   tap X Y | drag X1 Y1 X2 Y2 | wait MS | back | shot FILE.png | type N TEXT | press positive|negative|neutral
// Lines starting with # are comments. The game's log is printed as it runs.
package host;

import java.io.BufferedReader;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Play {
	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		Servers.start();
		GameHost host = new GameHost().start();
		String script = System.getProperty("play.script");
		BufferedReader in = new BufferedReader(new FileReader(script));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			System.out.println("[play] " + line);
			String[] w = line.split("\\s+", 3);
			switch (w[0]) {
			case "tap":
				host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "drag":
				String[] a = line.split("\\s+");
				host.drag(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
				break;
			case "wait":
				host.idle(Long.parseLong(w[1]));
				break;
			case "back":
				host.back();
				break;
			case "shot":
				host.shot(w[1]);
				break;
			case "type":
				host.type(Integer.parseInt(w[1]), w.length > 2 ? w[2] : "");
				break;
			case "press":
				host.press(w[1]);
				break;
			default:
				throw new IllegalArgumentException("unknown script line: " + line);
			}
		}
		in.close();
	}
}
