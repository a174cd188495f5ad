package ch.veltavan.lib.icons;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public class IconResourceLoader
{

  public static URL getURLNonOsgi(String filename)
  {
    // Yields this package's directory, so the four parent steps below must match the four segments
    // of ch.veltavan.lib.icons.
    URL myDirUrl = IconResourceLoader.class.getResource("");
    File myDirFile = new File(myDirUrl.getFile());
    // walk up from this class's package directory to the root of the class path entry
    File classPathRoot = myDirFile.getParentFile().getParentFile().getParentFile().getParentFile();
    try (URLClassLoader classLoader = new URLClassLoader(new URL[] {classPathRoot.toURI().toURL()}))
    {
      // drop the leading slash of the absolute resource path
      String resourceName = filename.substring(1, filename.length());
      return classLoader.findResource(resourceName);
    }
    catch (Exception ex)
    {
      // Any failure, including an empty filename, returns null like a missing resource.
      return null;
    }
  }
  
}
