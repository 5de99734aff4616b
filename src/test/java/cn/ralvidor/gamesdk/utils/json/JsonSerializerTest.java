package cn.ralvidor.gamesdk.utils.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonSerializerTest {

    @JsonableClass
    static class Item {
        @JsonableField(name = "id", type = DataType.INTEGER)
        int id;
    }

    @JsonableClass
    static class Bag {
        @JsonableField(name = "name", type = DataType.STRING)
        String name;
        @JsonableField(name = "rate", type = DataType.FLOAT)
        float rate;
        @JsonableField(name = "items", type = DataType.LIST, elementType = DataType.OBJECT,
                elementClazz = Item.class)
        List<Item> items;
    }

    @Test
    public void buildsNestedObjectsAndWritesThemBack() throws Exception {
        JsonSerializer<Bag> serializer = new JsonSerializer<>(Bag.class);
        Bag bag = serializer.buildObject("{\"name\":\"b\",\"rate\":0.5,\"items\":[{\"id\":1},{\"id\":2}]}");
        assertEquals("b", bag.name);
        assertEquals(0.5f, bag.rate, 0f);
        assertEquals(2, bag.items.get(1).id);

        JSONObject json = serializer.buildJson(bag);
        assertEquals(2, json.getJSONArray("items").getJSONObject(1).getInt("id"));
        assertEquals("b", json.getString("name"));

        assertEquals(1, serializer.updateObject(bag, new JSONObject("{\"name\":\"c\",\"rate\":0.5}")).size());
        assertEquals("c", bag.name);
        assertNull(serializer.buildObject("not json"));
    }
}
