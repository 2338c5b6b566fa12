/**
 * Mutable integer position; each move and nudge method shifts one coordinate by exactly one, with
 * left and up decrementing x and y and right and down incrementing them.
 */
public class Point {
   private int x;
   private int y;

   public Point(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public int getX() {
      return this.x;
   }

   public int getY() {
      return this.y;
   }

   public void moveLeft() {
      --this.x;
   }

   public void moveRight() {
      ++this.x;
   }

   public void moveUp() {
      --this.y;
   }

   public void moveDown() {
      ++this.y;
   }

   public void nudgeRight() {
      ++this.x;
   }

   public void nudgeLeft() {
      --this.x;
   }

   public void nudgeDown() {
      ++this.y;
   }

   public void nudgeUp() {
      --this.y;
   }
}
