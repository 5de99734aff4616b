package cn.ralvidor.gamesdk.utils.json;

/**
 * Converts the fields marked isDelegated, for JsonSerializer.
 */
@Deprecated
public interface ProduceDelegate {

    /**
     * @param param the JSONObject or JSONArray read under name
     * @return the field's value, or null to skip the field
     */
    Object produceField(String name, Object param);

    /**
     * @param param the field's value
     * @return the JSONObject or JSONArray to write under name
     */
    Object produceJson(String name, Object param);
}
