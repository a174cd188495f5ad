/*
 * Keeps a process-wide static list of context data providers that Log4jContextDataProvider
 * combines.
 */
package ch.veltavan.lib.logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.core.util.ContextDataProvider;

public class Log4jContextDataProviderRegistry
{
  /**
   * Copy-on-write lets registration run while the list is iterated; each iteration sees a
   * snapshot.
   */
  private static final List<ContextDataProvider> contextDataProviders = new CopyOnWriteArrayList<>();
  
  public static void register(ContextDataProvider contextDataProvider)
  {
    contextDataProviders.add(contextDataProvider);
  }
  
  public static void unregister(ContextDataProvider contextDataProvider)
  {
    // Duplicates are allowed, and this removes only one occurrence.
    contextDataProviders.remove(contextDataProvider);
  }
  
  static List<ContextDataProvider> contextDataProviders()
  {
    return contextDataProviders;
  }
}
