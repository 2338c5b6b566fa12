/**
 * Global flags read and written through the class, with no instance.
 */
public class Settings {
   public static boolean soundEnabled;
   public static boolean musicEnabled;
   public static boolean vibrationLevel;
   public static boolean hintsEnabled;
}
