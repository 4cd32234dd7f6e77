// Replacement of the GalleryFinal library (not served): the picker's colours. The system's pick
// screen has its own look, so there is only the default.
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    public static final ThemeConfig DEFAULT = new ThemeConfig();
}
