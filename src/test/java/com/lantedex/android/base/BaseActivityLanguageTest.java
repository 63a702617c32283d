/*
 * Checks which locale a BaseActivity subclass shows. A new activity is built for each reading, so
 * whatever language is stored at that moment is applied at creation. With nothing stored, the
 * screen must be pt-BR; a "-" for the language or the country leaves that part as it was stored.
 */
package com.lantedex.android.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.lantedex.android.utils.LanguageHelper;
import com.lantedex.android.utils.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityLanguageTest {

    /**
     * Empty subclass, so that BaseActivity itself can be built and measured.
     */
    public static class PlainActivity extends BaseActivity {
    }

    private Locale screenLocale() {
        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        return activity.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void screenUsesPortugueseOfBrazilWhenNoLanguageIsStored() {
        assertEquals(new Locale("pt", "BR"), screenLocale());
    }

    @Test
    public void dashKeepsTheStoredValue() {
        Context context = ApplicationProvider.getApplicationContext();
        MainApplication app = (MainApplication) context;
        app.onLanguageChanged(context, "de", "AT");
        // Both parts are "-", so the stored "de" stays and the screen stays de-AT.
        app.onLanguageChanged(context, "-", "-");
        assertEquals("de", LanguageHelper.getUserLanguage(context));
        assertEquals(new Locale("de", "AT"), screenLocale());

        // Only the country is "-": the language becomes fr while AT stays, giving fr-AT.
        app.onLanguageChanged(context, "fr", "-");
        assertEquals(new Locale("fr", "AT"), screenLocale());
    }
}
