package cn.ralvidor.gamesdk.utils.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReflectionUtilsTest {

    private static final String SECRET = "s";

    @Test
    public void reachesPrivateAndInheritedMembersByName() {
        Application app = RuntimeEnvironment.getApplication();
        TextView view = new TextView(app);
        // a private field of View, a superclass of TextView
        assertSame(app, ReflectionUtils.getFieldValue(view, "mContext"));
        assertEquals(app, ReflectionUtils.getFieldValue(view, "mContext.mBase.mOuterContext"));
        assertEquals("s", ReflectionUtils.getFieldValue(null, ReflectionUtils.getField(ReflectionUtilsTest.class, "SECRET")));
        assertFalse(ReflectionUtils.setFieldValue(view, "mNoSuchField", 1));
        assertNull(ReflectionUtils.getFieldValue(view, "mNoSuchField.x"));

        // a boxed argument reaches setMaxLines(int)
        ReflectionUtils.invoke(view, "setMaxLines", 3);
        assertEquals(3, view.getMaxLines());
        assertNull(ReflectionUtils.invoke(view, "setMaxLines", "3"));
    }
}
