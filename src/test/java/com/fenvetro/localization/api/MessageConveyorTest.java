/*
 * These tests drive MessageConveyor instances made by MessageConveyorBuilder against properties
 * files found on the test class path, or written to a temporary folder. Each test sets one builder
 * option (locale list, resource locator, postfix, base-name override, charset, class loader
 * resolver or null handling) and checks the text that comes back. Keys are given three ways: as
 * enum constants, as LocalizedMessage objects naming a base name and key, and wrapped with their
 * arguments in MessageParameterHolder. Together the assertions pin down lookup order, how a
 * missing key falls back, and when arguments are formatted into the text.
 */
package com.fenvetro.localization.api;

import ch.qos.cal10n.BaseName;
import ch.qos.cal10n.LocaleData;
import ch.qos.cal10n.util.CAL10NResourceBundle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * The library's jobs, through conveyors built by {@link MessageConveyorBuilder}.
 */
public class MessageConveyorTest {

    private static final Locale DE_AT = new Locale("de", "AT");

    @BaseName("app.msgs")
    enum Msg { HELLO, BYE, QUOTE, MISSING }

    /**
     * Latin and Plain share one base name and so read the same file; only Latin declares ISO8859_1
     * for German, which lets the charset test tell the two decoding paths apart.
     */
    @BaseName("app.latin")
    @LocaleData(@ch.qos.cal10n.Locale(value = "de", charset = "ISO8859_1"))
    enum Latin { WORD }

    @BaseName("app.latin")
    enum Plain { WORD }

    /**
     * Carries the base name and key as plain strings, so tests can name any base name, including
     * one no enum uses or one that has no file at all.
     */
    static class Note implements LocalizedMessage {
        private final String baseName;
        private final String key;

        Note(String baseName, String key) {
            this.baseName = baseName;
            this.key = key;
        }

        @Override
        public String getResourceBaseName() {
            return baseName;
        }

        @Override
        public String getLocalizedMessageKey() {
            return key;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static MessageConveyor conveyor(Locale... locales) {
        return new MessageConveyorBuilder().setLocales(Arrays.asList(locales)).createMessageConveyor();
    }

    @Test
    public void enumKeyIsFormattedOnlyWithArguments() {
        MessageConveyor conveyor = new MessageConveyorBuilder().createMessageConveyor();
        assertEquals("Hello Bob", conveyor.getMessage(Msg.HELLO, "Bob"));
        // The doubled quote comes back as it is in the file, so text fetched without arguments is
        // never run through formatting, which would turn it into one quote.
        assertEquals("it''s", conveyor.getMessage(Msg.QUOTE));
    }

    @Test
    public void changedFileIsReloaded() throws Exception {
        File file = new File(folder.newFolder("app"), "msgs_en.properties");
        Files.write(file.toPath(), "HELLO=One {0}\n".getBytes(StandardCharsets.UTF_8));
        // A null parent makes the loader search only the temporary folder, so the file written
        // above is found rather than a copy on the test class path, and it is found as a file URL
        // that can be checked for changes.
        ClassLoader loader = new URLClassLoader(new URL[] {folder.getRoot().toURI().toURL()}, null);
        MessageConveyor conveyor = new MessageConveyorBuilder()
            .setClassLoaderResolver(clazz -> loader)
            .createMessageConveyor();
        // The served bundle checks its file once every ten minutes; the test checks on every call.
        Field delay = CAL10NResourceBundle.class.getDeclaredField("CHECK_DELAY");
        delay.setAccessible(true);
        // The field is static, so the saved value is restored in the finally block; without that,
        // other tests would inherit a zero delay.
        long saved = delay.getLong(null);
        delay.setLong(null, 0);
        try {
            assertEquals("One Bob", conveyor.getMessage(Msg.HELLO, "Bob"));
            Files.write(file.toPath(), "HELLO=Two {0}\n".getBytes(StandardCharsets.UTF_8));
            assertEquals("Two Bob", conveyor.getMessage(Msg.HELLO, "Bob"));
        } finally {
            delay.setLong(null, saved);
        }
    }

    @Test
    public void laterLocalesAnswerKeysMissingFromEarlierOnes() {
        // Lookup follows the list order: HELLO and BYE come from the de_AT/de files, while QUOTE
        // is absent there and is answered by English.
        MessageConveyor conveyor = conveyor(DE_AT, Locale.ENGLISH);
        assertEquals("Servus Bob", conveyor.getMessage(Msg.HELLO, "Bob"));
        assertEquals("Tsch\u00fcss", conveyor.getMessage(Msg.BYE));
        assertEquals("it''s", conveyor.getMessage(Msg.QUOTE));
    }

    @Test
    public void unresolvedKeyIsTheKeyOrNull() {
        // With the default non-null setting, a key no file defines comes back as its own key name,
        // for enum keys and LocalizedMessage keys alike.
        assertEquals("MISSING", conveyor(Locale.ENGLISH).getMessage(Msg.MISSING));
        assertEquals("MISSING", conveyor(Locale.ENGLISH).getMessage(new Note("app.msgs", "MISSING")));
        MessageConveyor nullable = new MessageConveyorBuilder().setNonNull(false).createMessageConveyor();
        assertNull(nullable.getMessage(Msg.MISSING));
        assertNull(nullable.getMessage(new Note("app.msgs", "MISSING")));
        assertNull(nullable.getMessage(new MessageParameterHolder(Msg.MISSING)));
    }

    @Test
    public void localizedMessageFallsBackToNextSource() {
        MessageConveyor conveyor = conveyor(Locale.GERMAN, Locale.ENGLISH);
        assertEquals("Hallo Bob", conveyor.getMessage(new Note("app.msgs", "HELLO"), "Bob"));
        assertEquals("it''s", conveyor.getMessage(new Note("app.msgs", "QUOTE")));
        // A base name with no files still gives the key back, and the arguments are dropped.
        assertEquals("HELLO", conveyor.getMessage(new Note("nowhere.msgs", "HELLO"), "Bob"));
        // One class, another base name: its own bundle.
        assertEquals("Hi Bob", conveyor.getMessage(new Note("other.texts", "HELLO"), "Bob"));
    }

    @Test
    public void holderAnswersAsItsKeysOverload() {
        MessageConveyor conveyor = conveyor(DE_AT, Locale.ENGLISH);
        assertEquals("Servus Bob", conveyor.getMessage(new MessageParameterHolder(Msg.HELLO, "Bob")));
        assertEquals("Servus Bob", conveyor.getMessage(new MessageParameterHolder(new Note("app.msgs", "HELLO"), "Bob")));
        // Only the second locale has the key.
        assertEquals("it''s", conveyor.getMessage(new MessageParameterHolder(Msg.QUOTE)));
        assertEquals("MISSING", conveyor.getMessage(new MessageParameterHolder(Msg.MISSING)));
    }

    @Test
    public void postfixFilesComeFirstAndMissingKeysComeFromTheNextFile() {
        DefaultResourceBundleLocator locator = new DefaultResourceBundleLocator();
        // With postfix "x", the "_x" files are searched ahead of the plain ones: HELLO is taken
        // from the postfix file, and BYE, which that file lacks, from the plain de_AT/de chain.
        locator.setPostfix("x");
        MessageConveyor conveyor = new MessageConveyorBuilder().setLocale(DE_AT).setResourceLocator(locator)
            .createMessageConveyor();
        assertEquals("Servas Bob", conveyor.getMessage(Msg.HELLO, "Bob"));
        assertEquals("Pfiat di", conveyor.getMessage(Msg.BYE));
    }

    @Test
    public void locatorTriesMostSpecificNameFirst() {
        DefaultResourceBundleLocator locator = new DefaultResourceBundleLocator();
        ClassLoader loader = getClass().getClassLoader();
        // URLs come back most specific first, language and country ahead of language alone.
        assertEquals(Arrays.asList("msgs_de_AT.properties", "msgs_de.properties"),
            names(locator.locate(loader, "app.msgs", DE_AT)));
        locator.setPostfix("x");
        assertEquals(Arrays.asList("msgs_de_AT_x.properties", "msgs_de_x.properties", "msgs_de_AT.properties",
            "msgs_de.properties"), names(locator.locate(loader, "app.msgs", DE_AT)));
        // Only files that exist are listed, so a locale with none gives an empty list rather than
        // null.
        assertEquals(Collections.emptyList(), locator.locate(loader, "app.msgs", Locale.FRENCH));
    }

    private static List<String> names(List<URL> urls) {
        List<String> names = new ArrayList<>();
        for (URL url : urls) {
            // Keeps what follows the last slash, so ".../app/msgs_de.properties" becomes
            // "msgs_de.properties".
            names.add(url.getPath().substring(url.getPath().lastIndexOf('/') + 1));
        }
        return names;
    }

    @Test
    public void pluggedLocatorChoosesTheFiles() {
        MessageConveyor conveyor = new MessageConveyorBuilder()
            .setResourceLocator((loader, baseName, locale) -> Collections.singletonList(loader.getResource("other/texts_en.properties")))
            .createMessageConveyor();
        assertEquals("Hi Bob", conveyor.getMessage(Msg.HELLO, "Bob"));
    }

    @Test
    public void overrideReadsAnotherBaseName() {
        // The override replaces Msg's annotated base name for every lookup of that enum class.
        MessageConveyor conveyor = new MessageConveyorBuilder().setOverride(Msg.class, "other.texts")
            .createMessageConveyor();
        assertEquals("Hi Bob", conveyor.getMessage(Msg.HELLO, "Bob"));
    }

    @Test
    public void localeCharsetWinsOverTheDefault() {
        assertEquals("Gr\u00fc\u00dfe", new MessageConveyorBuilder().setLocale(Locale.GERMAN).createMessageConveyor()
            .getMessage(Latin.WORD));
        // Plain declares no charset for German, so the builder's default charset has to be set to
        // the file's encoding to give the same text as Latin.
        assertEquals("Gr\u00fc\u00dfe", new MessageConveyorBuilder().setLocale(Locale.GERMAN).setDefaultCharset("ISO8859_1")
            .createMessageConveyor().getMessage(Plain.WORD));
    }

    @Test
    public void classLoaderResolvers() {
        MessageConveyor conveyor = new MessageConveyorBuilder()
            .setClassLoaderResolver(ClassLoaderResolver.of(MessageConveyorTest.class))
            .createMessageConveyor();
        assertEquals("Hello Bob", conveyor.getMessage(Msg.HELLO, "Bob"));
        try {
            // String is loaded by the bootstrap loader, for which getClassLoader gives null, and
            // of() refuses such a class up front.
            ClassLoaderResolver.of(String.class);
            fail("bootstrap class accepted");
        } catch (IllegalArgumentException expected) {
        }
        // A resolver that answers null is accepted when the conveyor is built; the failure shows
        // only at lookup time, as IllegalStateException.
        MessageConveyor noLoader = new MessageConveyorBuilder().setClassLoaderResolver(clazz -> null)
            .createMessageConveyor();
        try {
            noLoader.getMessage(new Note("app.msgs", "HELLO"));
            fail("lookup without a class loader succeeded");
        } catch (IllegalStateException expected) {
        }
    }
}
