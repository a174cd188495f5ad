/*
 * Supplies the Log4j configuration. With no default XML URL it builds a console-only setup in
 * code; otherwise it parses the default XML and, if present, a custom XML file, and merges them
 * into one composite. Both getConfiguration overloads ignore the source, name and location they
 * are given and use only the fields set at construction. A read failure on the default is fatal,
 * while a failure on the custom file is reported and skipped.
 */
package ch.veltavan.lib.logging;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.config.AbstractConfiguration;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.composite.CompositeConfiguration;
import org.apache.logging.log4j.core.config.xml.XmlConfiguration;
import org.apache.logging.log4j.status.StatusLogger;
import org.slf4j.bridge.SLF4JBridgeHandler;

public class Log4jConfigurationFactory extends ConfigurationFactory
{
  // route java.util.logging output through SLF4J
  static
  {
    // Removing the root logger's existing handlers first keeps java.util.logging records from also
    // reaching its own console handler, so they are not printed twice.
    SLF4JBridgeHandler.removeHandlersForRootLogger();
    SLF4JBridgeHandler.install();
  }

  private final URL defaultConfig;
  private final Path customConfig;

  public Log4jConfigurationFactory()
  {
    // With both fields null, every getConfiguration call returns the built-in console setup.
    this(null, null);
  }

  public Log4jConfigurationFactory(URL defaultConfig, Path customConfig)
  {
    this.defaultConfig = defaultConfig;
    this.customConfig = customConfig;
  }

  @Override
  protected String[] getSupportedTypes()
  {
    // The wildcard makes this factory claim every configuration file type.
    return new String[]
    {
      "*"
    };
  }

  @Override
  public Configuration getConfiguration(LoggerContext loggerContext, ConfigurationSource source)
  {
    return getConfiguration(loggerContext, source.toString(), null);
  }

  @Override
  public Configuration getConfiguration(LoggerContext loggerContext, String name, URI configLocation)
  {
    if (defaultConfig == null)
    {
      return builtInConfig();
    }

    var configs = new ArrayList<AbstractConfiguration>();

    // The stream is closed only after the configuration has been built from it.
    try (var is = this.defaultConfig.openStream())
    {
      var source = new ConfigurationSource(is);
      configs.add(new XmlConfiguration(loggerContext, source));
    }
    catch (IOException ex)
    {
      throw new IllegalStateException("Could not load default log4j2 configuration from " + this.defaultConfig,
              ex);
    }

    // A missing custom file is skipped silently, so the composite holds only the default.
    if (this.customConfig != null && Files.exists(this.customConfig))
    {
      try (var is = Files.newInputStream(this.customConfig))
      {
        var source = new ConfigurationSource(is);
        configs.add(new XmlConfiguration(loggerContext, source));
      }
      catch (Exception ex)
      {
        // Errors go to the status logger because the logging system is still being configured.
        StatusLogger.getLogger().error("Could not load custom log4j2 configuration from " + this.customConfig, ex);
      }
    }

    // The custom configuration is added after the default, so by Log4j's default merge its
    // settings win where both define the same element.
    return new CompositeConfiguration(configs);
  }

  private Configuration builtInConfig()
  {
    var builder = newConfigurationBuilder();
    builder.setConfigurationName("default").setStatusLevel(Level.ERROR);

    // The pattern prints time, level padded to five characters, logger name, thread, the context
    // map, then message and exception on the following lines.
    var layout = builder.newLayout("PatternLayout")
            .addAttribute("pattern", "[%d{HH:mm:ss.SSS}][%-5p][%c][%t]%X%n%message%n%exception");
    // Events at WARN or more severe are accepted; an INFO event is denied.
    var filter = builder.newFilter("ThresholdFilter", Filter.Result.ACCEPT, Filter.Result.DENY)
            .addAttribute("level", Level.WARN);

    // follow makes the appender write to the current System.out even after System.setOut replaces
    // it.
    var appender = builder.newAppender("console", "CONSOLE")
            .addAttribute("target", ConsoleAppender.Target.SYSTEM_OUT)
            .addAttribute("follow", true)
            .add(filter)
            .add(layout);
    builder.add(appender);

    var rootLogger = builder.newRootLogger(Level.WARN);
    rootLogger.add(builder.newAppenderRef("console"));
    builder.add(rootLogger);

    return builder.build();
  }

}
