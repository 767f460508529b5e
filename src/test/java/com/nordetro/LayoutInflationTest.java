/*
 * Finds every generated view-binding class in three packages on the test class path and calls each
 * one's static inflate with a themed context. Every failure is gathered, so one run reports all
 * layouts that do not inflate. bindingClasses reads class file names only from directories. The
 * test fails with the joined failures, or when nothing was inflated at all, so an empty search
 * cannot pass.
 */
package com.nordetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inflates every layout through its binding class: a missing or mistyped view fails the test. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {
    private static final String[] PACKAGES = {"com/nordetro/databinding", "app/binding", "app/databinding"};

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (String name : bindingClasses()) {
            Class<?> binding = Class.forName(name);
            try {
                Method inflate = null; // the shortest inflate: (inflater), (inflater, parent) for <merge>, or (inflater, parent, attach)
                for (Method m : binding.getMethods()) {
                    if (m.getName().equals("inflate") && (inflate == null || m.getParameterCount() < inflate.getParameterCount())) inflate = m;
                }
                // These are the arguments for the longest form, and copyOf cuts them to the chosen
                // method's count, for example two for a merge layout's (inflater, parent). The
                // false keeps the view from being attached to the throwaway parent.
                Object[] args = {inflater, new FrameLayout(context), false};
                inflate.invoke(null, Arrays.copyOf(args, inflate.getParameterCount()));
                inflated++;
            } catch (InvocationTargetException e) {
                failures.add(name + ": " + e.getCause());
            }
        }
        assertEquals(String.join("\n", failures), 0, failures.size());
        assertTrue(inflated > 0);
    }

    private static List<String> bindingClasses() throws Exception {
        List<String> names = new ArrayList<>();
        for (String pkg : PACKAGES) {
            for (URL url : Collections.list(LayoutInflationTest.class.getClassLoader().getResources(pkg))) {
                // Resources inside a jar use the jar protocol and are skipped, so only classes
                // compiled into directories are found.
                if (!"file".equals(url.getProtocol())) continue;
                for (String f : new File(url.toURI()).list()) {
                    if (f.endsWith("Binding.class")) names.add(pkg.replace('/', '.') + "." + f.replace(".class", ""));
                }
            }
        }
        return names;
    }
}
