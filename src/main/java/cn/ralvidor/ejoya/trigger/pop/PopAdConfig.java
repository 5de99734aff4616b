/*
 * Pop-up ad configuration: one config object is parsed into the trigger fields inherited from the
 * parent and into a view layout description.
 */
package cn.ralvidor.ejoya.trigger.pop;

import cn.ralvidor.ejoya.trigger.base.TriggerAdConfig;
import cn.ralvidor.ejoya.trigger.base.ViewConfig;
import cn.normero.library.config.IConfigParser;

/**
 * 弹窗广告配置
 *
 */

public class PopAdConfig extends TriggerAdConfig implements IConfigParser<PopAdConfig> {

    public ViewConfig viewConfig = new ViewConfig();

    @Override
    public PopAdConfig parse(Object config) {
        super.parse(config);
        viewConfig.parse(config);
        return this;
    }
}
