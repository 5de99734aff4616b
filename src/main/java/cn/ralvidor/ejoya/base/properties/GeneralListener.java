/*
 * An ad listener that adds a generic event callback; GeneralAdEvent carries an integer event id
 * and a string parameter map, both public and settable.
 */
package cn.ralvidor.ejoya.base.properties;

import cn.ralvidor.ejoya.properties.NGAdListener;

import java.util.Map;

public interface GeneralListener extends NGAdListener {

    void onEvent(GeneralAdEvent event);

    class GeneralAdEvent {
        public int eventId;
        public Map<String, String> param;

        public void setEventId(int eventId) {
            this.eventId = eventId;
        }

        public void setParam(Map<String, String> param) {
            this.param = param;
        }
    }
}
