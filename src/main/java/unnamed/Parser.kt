/*
 * Turns an XML property-list document into a tree of DataValue objects. parse builds a DOM from
 * the inherited input stream and hands the first element under the root to readValue. readValue
 * recurses, dispatching on each element's tag name. childElements supplies only element children
 * at every level, so whitespace and comments between tags never reach readValue.
 */
package unnamed

import java.io.InputStream
import java.util.Base64
import java.util.TreeMap
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * Reads a tree of values from a property list written as XML.
 *
 * @param stream An `InputStream` to read the document from.
 */
class Parser(stream: InputStream) : ContentSource(stream) {

    override fun parse(): DataValue {
        val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        // The resolver is set before parse, so any entity the document refers to is looked up
        // through FixedEntityResolver instead of the builder's default.
        builder.setEntityResolver(FixedEntityResolver(this))
        val document = builder.parse(input)
        // first() throws NoSuchElementException when the root element has no element child.
        return readValue(childElements(document.documentElement).first())
    }

    private fun readValue(element: Element): DataValue {
        val text = element.textContent
        return when (element.tagName) {
            "dict" -> {
                val map = TreeMap<String, DataValue?>()
                val children = childElements(element)
                // Children alternate key then value, so the loop steps by 2 and stops one short of
                // the end. With 5 children, i takes the values 0 and 2, and the unpaired fifth
                // child is ignored. A repeated key keeps its last value.
                for (i in 0 until children.size - 1 step 2) {
                    map[children[i].textContent] = readValue(children[i + 1])
                }
                MapValue(map)
            }
            "array" -> ListValue(childElements(element).map { readValue(it) })
            "string" -> StringValue(text)
            "integer" -> LongValue(text.trim().toLong())
            "real" -> DoubleValue(text.trim().toDouble())
            "true" -> BooleanValue.TRUE
            "false" -> BooleanValue.FALSE
            "date" -> DateValue(DateValue.createFormatter().parse(text.trim()))
            "data" -> ByteValue(Base64.getMimeDecoder().decode(text.trim()))
            else -> throw WrappedException(element.tagName)
        }
    }

    private fun childElements(parent: Element): List<Element> {
        val nodes = parent.childNodes
        // The filter drops text, comment and other non-element nodes while keeping document order.
        return (0 until nodes.length).map { nodes.item(it) }.filterIsInstance<Element>()
    }
}
