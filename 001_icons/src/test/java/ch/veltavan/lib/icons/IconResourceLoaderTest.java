/*
 * Checks that IconResourceLoader's non-OSGi lookup gives the same URL as a class-path root lookup,
 * and null for an absent path.
 */
package ch.veltavan.lib.icons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URL;

import org.junit.jupiter.api.Test;

class IconResourceLoaderTest
{
  @Test
  void findsResourceAtClassPathRootOrGivesNull()
  {
    // The leading slash makes getResource resolve from the class-path root, so the test resource
    // must exist there.
    URL expected = IconResourceLoaderTest.class.getResource("/icons/test.svg");
    assertNotNull(expected);
    assertEquals(expected, IconResourceLoader.getURLNonOsgi("/icons/test.svg"));
    assertNull(IconResourceLoader.getURLNonOsgi("/icons/missing.svg"));
  }
}
