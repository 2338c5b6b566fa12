/**
 * Global flags read and written through the class, with no instance. GameBoard keeps the
 * direction of the last step here, for undo.
 */
public class Settings {
   public static boolean movedUp;
   public static boolean movedDown;
   public static boolean movedLeft;
   public static boolean movedRight;
}
