/*
 * Stand-in for skin-support's SkinAppCompatViewInflater (not served by any registry). In the
 * library it makes skin-aware copies of AppCompat views while layouts inflate; here the chat's
 * views are skin-aware by their own classes (skin.support.widget), so it is only registered with
 * SkinCompatManager.
 */
package skin.support.app;

public class SkinAppCompatViewInflater {
}
