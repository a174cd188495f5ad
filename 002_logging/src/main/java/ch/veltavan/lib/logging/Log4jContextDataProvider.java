/*
 * Builds a new map for each call from every registered provider's data; when two providers share a
 * key, the one registered later wins.
 */
package ch.veltavan.lib.logging;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.core.util.ContextDataProvider;

public class Log4jContextDataProvider implements ContextDataProvider
{
  @Override
  public Map<String, String> supplyContextData()
  {
    Map<String, String> contextData = new HashMap<>();
    Log4jContextDataProviderRegistry.contextDataProviders().forEach(provider -> {
      contextData.putAll(provider.supplyContextData());
    });
    return contextData;
  }
}
