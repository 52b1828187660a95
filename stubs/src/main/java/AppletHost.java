// Stand-in for the applet host (a browser plug-in or appletviewer), which no longer runs on this
// JDK. It does the host's part only: java AppletHost <AppletClass> name=value ...
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class AppletHost implements AppletStub
{
   private final Map<String, String> params = new HashMap<String, String>();

   public static void main(String[] args) throws Exception
   {
      start(args);
   }

   // Loads the applet class by name, hands it the name=value parameters, puts it in a window and
   // calls init() and start(); closing the window calls stop() and destroy() and exits.
   public static Applet start(String[] args) throws Exception
   {
      AppletHost host = new AppletHost();
      for (int i = 1; i < args.length; i++) {
         int eq = args[i].indexOf('=');
         host.params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
      }
      final Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
      applet.setStub(host);

      JFrame frame = new JFrame(args[0]);
      frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            applet.stop();
            applet.destroy();
            System.exit(0);
         }
      });
      frame.getContentPane().add(applet);
      applet.init();
      applet.start();
      frame.setSize(700, 500);
      frame.setVisible(true);
      return applet;
   }

   public String getParameter(String name) { return params.get(name); }

   public boolean isActive() { return true; }

   public URL getDocumentBase() { return null; }

   public URL getCodeBase() { return null; }

   public AppletContext getAppletContext() { return null; }

   public void appletResize(int width, int height) { }
}
