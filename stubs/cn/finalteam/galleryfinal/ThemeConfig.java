/*
 * Stand-in for GalleryFinal's ThemeConfig. Written from the app's callers; not the library's code.
 * The stand-in picker uses the system's own screen, so a theme is only a name here.
 */
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    public static final ThemeConfig DARK = new ThemeConfig("DARK");

    private final String name;

    private ThemeConfig(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
