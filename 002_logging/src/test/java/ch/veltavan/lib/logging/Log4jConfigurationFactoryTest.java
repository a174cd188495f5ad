/*
 * Tests Log4jConfigurationFactory by installing it as Log4j's global configuration factory,
 * reconfiguring the current logger context and capturing what is printed to System.out while some
 * logging runs. The cases cover the built-in configuration, an XML default overlaid by a custom
 * file, a default that cannot be read, java.util.logging bridging, and context data from providers
 * in Log4jContextDataProviderRegistry. All tests share the global factory, logger context,
 * System.out and registry, so each capture installs a fresh factory instead of relying on earlier
 * state.
 */
package ch.veltavan.lib.logging;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.util.ContextDataProvider;
import org.junit.jupiter.api.Test;

class Log4jConfigurationFactoryTest
{
  /**
   * Default XML configuration for the overlay tests; getResource gives null if the resource is
   * missing.
   */
  private static final URL DEFAULT_XML = Log4jConfigurationFactoryTest.class.getResource("/default-log4j2.xml");

  /** Installs the factory as a caller does, runs the logging and returns what it printed. */
  private static String logged(Log4jConfigurationFactory factory, Runnable logging)
  {
    PrintStream out = System.out;
    var buffer = new ByteArrayOutputStream();
    // System.out is swapped before reconfiguring, so console output set up during reconfiguration
    // writes into the buffer.
    System.setOut(new PrintStream(buffer, true));
    try
    {
      // Setting the factory alone leaves the running context as it is; the reconfigure call makes
      // the context fetch its configuration from the new factory.
      ConfigurationFactory.setConfigurationFactory(factory);
      ((LoggerContext) LogManager.getContext(false)).reconfigure();
      logging.run();
    }
    finally
    {
      System.setOut(out);
    }
    return buffer.toString();
  }

  @Test
  void builtInConfigurationPrintsWarnInItsPatternAndDropsInfo()
  {
    String printed = logged(new Log4jConfigurationFactory(), () -> {
      LogManager.getLogger("builtin").info("informed");
      LogManager.getLogger("builtin").warn("warned");
    });
    String thread = Pattern.quote(Thread.currentThread().getName());
    // Exactly one record must be printed, for example "[12:34:56.789][WARN ][builtin][main]{}", a
    // line break, "warned" and a line break. The info call must therefore be filtered out, WARN is
    // padded to five characters, and empty context data shows as {}.
    assertTrue(Pattern.compile("^\\[\\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\]\\[WARN \\]\\[builtin\\]\\[" + thread + "\\]\\{\\}\\Rwarned\\R$")
            .matcher(printed).matches(), printed);
  }

  @Test
  void xmlDefaultIsOverlaidByCustomFileWhenItExistsAndMustBeReadable() throws Exception
  {
    Path custom = Path.of(getClass().getResource("/custom-log4j2.xml").toURI());
    Runnable logging = () -> {
      LogManager.getLogger("root").info("root info");
      LogManager.getLogger("root").debug("root debug");
      LogManager.getLogger("chatty").debug("chatty debug");
    };

    // With the custom file, root info and chatty debug are printed but root debug is not, so the
    // overlay lowers only chatty's level.
    String overlaid = logged(new Log4jConfigurationFactory(DEFAULT_XML, custom), logging);
    assertTrue(overlaid.contains("INFO root root info"), overlaid);
    assertTrue(overlaid.contains("DEBUG chatty chatty debug"), overlaid);
    assertFalse(overlaid.contains("root debug"), overlaid);

    // A custom path that does not exist is skipped, leaving the XML default, under which no debug
    // line appears.
    String defaultOnly = logged(new Log4jConfigurationFactory(DEFAULT_XML, custom.resolveSibling("missing.xml")), logging);
    assertTrue(defaultOnly.contains("INFO root root info"), defaultOnly);
    assertFalse(defaultOnly.contains("debug"), defaultOnly);

    // A default URL pointing at a missing file, with no custom path, must make getConfiguration
    // throw instead of falling back.
    var unreadable = new Log4jConfigurationFactory(custom.resolveSibling("missing.xml").toUri().toURL(), null);
    var context = (LoggerContext) LogManager.getContext(false);
    assertThrows(IllegalStateException.class, () -> unreadable.getConfiguration(context, "test", null));
  }

  @Test
  void javaUtilLoggingReachesLog4j()
  {
    // A SEVERE record from java.util.logging must come out as ERROR under the same logger name.
    String printed = logged(new Log4jConfigurationFactory(),
            () -> java.util.logging.Logger.getLogger("jul").severe("from jul"));
    assertTrue(printed.contains("[ERROR][jul]") && printed.contains("from jul"), printed);
  }

  @Test
  void registeredProviderAddsItsDataUntilUnregistered()
  {
    ContextDataProvider provider = () -> Map.of("user", "tester");
    Log4jContextDataProviderRegistry.register(provider);
    String registered;
    try
    {
      registered = logged(new Log4jConfigurationFactory(), () -> LogManager.getLogger("context").warn("with"));
    }
    finally
    {
      // Unregistering in finally keeps the provider out of later tests even if the capture fails.
      Log4jContextDataProviderRegistry.unregister(provider);
    }
    // After unregistering, a freshly installed factory must print no user entry in the context
    // data.
    String unregistered = logged(new Log4jConfigurationFactory(), () -> LogManager.getLogger("context").warn("without"));
    assertTrue(registered.contains("{user=tester}"), registered);
    assertFalse(unregistered.contains("user=tester"), unregistered);
  }
}
