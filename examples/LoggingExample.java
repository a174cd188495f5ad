/*
 * Installs Log4jConfigurationFactory with its built-in configuration when there are no arguments.
 * Otherwise the first argument is used as the default configuration file and the optional second
 * as a custom overlay path. It then registers a provider carrying the user name, logs through
 * Log4j and java.util.logging, unregisters the provider and logs once more.
 */
import java.nio.file.Path;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.util.ContextDataProvider;

import ch.veltavan.lib.logging.Log4jConfigurationFactory;
import ch.veltavan.lib.logging.Log4jContextDataProviderRegistry;

public class LoggingExample
{
  public static void main(String[] args) throws Exception
  {
    // The factory is installed before any logger is obtained, so the first logger context is built
    // from it.
    ConfigurationFactory.setConfigurationFactory(args.length == 0 ? new Log4jConfigurationFactory()
            : new Log4jConfigurationFactory(Path.of(args[0]).toUri().toURL(), args.length > 1 ? Path.of(args[1]) : null));

    ContextDataProvider provider = () -> Map.of("user", System.getProperty("user.name"));
    Log4jContextDataProviderRegistry.register(provider);

    Logger logger = LogManager.getLogger(LoggingExample.class);
    logger.info("info through Log4j");
    logger.warn("warn through Log4j");
    logger.error("error through Log4j");
    java.util.logging.Logger.getLogger("example.jul").severe("severe through java.util.logging");

    Log4jContextDataProviderRegistry.unregister(provider);
    logger.warn("warn after the provider is unregistered");
  }
}
