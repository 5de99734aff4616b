package cn.ralvidor.sdk.adp.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The ad_configs of ADS_INIT, and the bundled config that stands in when they are not given. */
@RunWith(RobolectricTestRunner.class)
public class PluginConfigTest {

    @Test
    public void keepsCompleteEntriesAndSkipsTheRest() throws Exception {
        List<PluginConfig> configs = PluginConfig.parseJsonArray(new JSONArray(
                "[{\"name\":\"gdt\",\"main_class\":\"a.B\",\"id\":\"6\"},{\"name\":\"x\",\"id\":7}]"));
        assertEquals(1, configs.size());
        assertEquals("gdt", configs.get(0).getName());
        assertEquals("a.B", configs.get(0).getMainClass());
        assertEquals(6, configs.get(0).getId());

        assertNull(PluginConfig.parseJsonArray(new JSONArray("[{\"name\":\"gdt\"},1]")));
        assertNull(PluginConfig.parseJsonArray(null));
    }

    @Test
    public void readsTheBundledGdtConfig() {
        PluginConfig config = PluginConfig.parse(RuntimeEnvironment.getApplication(), "ad_plugin_config/gdt.json");
        assertEquals("cn.ralvidor.ejoya.plugin.gdt.GdtAdPlugin", config.getMainClass());
        assertEquals(6, config.getId());
        assertNull(PluginConfig.parse(RuntimeEnvironment.getApplication(), "ad_plugin_config/none.json"));
    }
}
