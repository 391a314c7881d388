/*
 * Feeds an XML property list to ContentSource.parseStream and walks the result. The root and the
 * nested dictionary come back as MapValue, read by key. The array comes back as a DataValue whose
 * value is a List of DataValues, with integer elements as Long and true as Boolean.TRUE.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class ContentSourceTest {

    @Test
    void readsXmlPropertyList() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\"><dict>"
                + "<key>first</key><dict><key>name</key><string>Alpha</string></dict>"
                + "<key>list</key><array><integer>7</integer><true/></array>"
                + "</dict></plist>";

        DataValue root = ContentSource.parseStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        MapValue map = assertInstanceOf(MapValue.class, root);
        assertEquals("Alpha", ((MapValue) map.get("first")).get("name").getValue());
        List<?> list = (List<?>) map.get("list").getValue();
        assertEquals(7L, ((DataValue) list.get(0)).getValue());
        assertEquals(Boolean.TRUE, ((DataValue) list.get(1)).getValue());
    }
}
