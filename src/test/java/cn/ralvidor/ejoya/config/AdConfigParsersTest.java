package cn.ralvidor.ejoya.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.normero.library.config.SystemConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The system config parsers that an ad load and the init flow read: what a given config turns on,
 * and that no config turns nothing on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigParsersTest {

    @After
    public void tearDown() {
        SystemConfig.instance().update(null);
    }

    @Test
    public void withoutConfigNothingIsSwitchedCachedCollectedOrIntercepted() {
        SystemConfig.instance().update(null);
        assertFalse(AdSwitchConfig.enable());
        assertNull(AdSwitchConfig.getSwitchItem("p1"));
        assertFalse(AdCacheConfig.isEnableAdCache(18));
        assertFalse(AntiInfoCollectConfig.getConfig().enable);
        assertFalse(GlobalPullUpConfig.get().isEnable());
        assertFalse(CrashConfig.isEnable());
        assertNull(SystemConfig.instance().getAsJson("adSwitchConfig"));
    }

    @Test
    public void configuredRulesApplyToTheirPositionsTypesAndPlatforms() throws Exception {
        SystemConfig.instance().update(new JSONObject("{"
                + "\"adSwitchConfig\":{\"enable\":true,\"switchItems\":[{\"posId\":\"p1\",\"toAdType\":7,\"toPosId\":\"p2\"}]},"
                + "\"adCacheConfig\":{\"enable\":true,\"adTypes\":[18]},"
                + "\"antiInfoCollectConfig\":{\"enable\":true,\"excludeTypes\":[\"location\"],"
                + "\"locationConfig\":{\"minTime\":60000,\"needGPSLocation\":true}},"
                + "\"globalPullUpConfig\":{\"enable\":true,\"interceptConfigs\":[{\"platformId\":6,\"actionRegEx\":\"a.*\"}]}}"));
        AdSwitchConfig.SwitchItem item = AdSwitchConfig.getSwitchItem("p1");
        assertTrue(AdSwitchConfig.enable());
        assertEquals(7, item.toAdType);
        assertEquals("p2", item.toPosId);
        assertNull(AdSwitchConfig.getSwitchItem("p2"));
        assertTrue(AdCacheConfig.isEnableAdCache(18));
        assertFalse(AdCacheConfig.isEnableAdCache(7));
        AntiInfoCollectConfig collect = AntiInfoCollectConfig.getConfig();
        assertTrue(collect.enable && collect.excludeTypes.contains("location"));
        assertEquals(60000, collect.locationConfig.minTime);
        assertTrue(collect.locationConfig.needGPSLocation);
        assertEquals("a.*", GlobalPullUpConfig.get().getConfigsByPlatformId(6).actionRegEx);
        assertNull(GlobalPullUpConfig.get().getConfigsByPlatformId(0));
    }
}
