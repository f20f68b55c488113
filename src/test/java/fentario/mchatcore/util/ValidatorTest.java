/*
 * Checks Validator.isEmail on accepted addresses with dots, plus signs, underscores and mixed
 * case. It also checks rejected ones: an empty string, no at-sign, a domain without a dot, an
 * empty local part, a space, and a one-letter top-level domain.
 */
package fentario.mchatcore.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValidatorTest {

    @Test
    public void emailRules() {
        assertTrue(Validator.isEmail("a.b+c@mail.example.com"));
        assertTrue(Validator.isEmail("USER_1@Example.ORG"));
        assertFalse(Validator.isEmail(""));
        assertFalse(Validator.isEmail("plainaddress"));
        assertFalse(Validator.isEmail("a@b"));
        assertFalse(Validator.isEmail("@example.com"));
        assertFalse(Validator.isEmail("a b@example.com"));
        assertFalse(Validator.isEmail("a@example.c"));
    }
}
