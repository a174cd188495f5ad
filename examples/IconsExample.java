/*
 * Prints, for each command-line resource path, the URL found by IconResourceLoader's non-OSGi
 * lookup, or "not found".
 */
import java.net.URL;

import ch.veltavan.lib.icons.IconResourceLoader;

public class IconsExample
{
  public static void main(String[] args)
  {
    for (String path : args)
    {
      URL url = IconResourceLoader.getURLNonOsgi(path);
      System.out.println(path + " -> " + (url == null ? "not found" : url));
    }
  }
}
