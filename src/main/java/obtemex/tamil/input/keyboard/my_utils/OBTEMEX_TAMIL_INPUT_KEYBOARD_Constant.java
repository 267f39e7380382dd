/*
 * Mutable public static fields hold an input type, two swipe strings and two flags.
 */
package obtemex.tamil.input.keyboard.my_utils;

public class OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant {
    public static int INPUT_TYPE ;
    public static String swipeText;
    public static String SwipeWords;
    public static boolean isMoving = false;
    public static boolean isSwipe = false;
    }
