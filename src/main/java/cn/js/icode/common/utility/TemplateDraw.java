/*
 * Pulls values out of a document by lining it up against a template loaded from the template/
 * resource folder. Each <icode:name/> tag in the template marks a value slot. getTags walks the
 * tags in order and gives each its position, its name and the literal text up to the next tag,
 * called its boundary. drawDatas looks for each boundary in the document and maps the tag's name
 * to the text found before it.
 */
package cn.js.icode.common.utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * 模板解析工具类
 */
public class TemplateDraw {
    private String templateContent = null;

    public TemplateDraw(String templateFile) throws IOException {
        InputStream is = LogicUtility.getResourceAsStream("template/" + templateFile);
        try {
            byte[] bts = LogicUtility.readInputStream(is);
            // Decoded with the platform default charset.
            this.templateContent = new String(bts);
        } catch (IOException ioe) {
            // Read errors are rethrown, and the stream is closed either way.
            throw ioe;
        } finally {
            try {
                is.close();
            } catch (IOException ex) {
            }
        }
    }

    public Map<String, String> drawDatas(String doc) {
        Map<String, String> mp = new HashMap<String, String>();

        Enumeration<TagInfo> er = getTags();
        TagInfo ti = null;
        int index = 0;

        while ((ti = er.nextElement()) != null) {
            if (index == 0) {
                // Only for the first tag: the template text before it is searched for in the
                // document, and if found past offset 0, the tag's start moves by that offset.
                // Example: template "Hi <icode:n/>!" has the tag at 3; in document "xxHi Bob!" "Hi
                // " is found at 2, so the start becomes 5.
                String preBdy = this.templateContent.substring(0, ti.getPosition());
                int nTemp = doc.indexOf(preBdy);
                if (nTemp > 0) {
                    ti.setPosition(nTemp + ti.getPosition());
                }
            }
            // After the first tag, index holds the document offset just past the previous
            // boundary, which is where this value starts.
            int nStart = index;
            if (nStart == 0) {
                nStart += ti.getPosition();
            }
            // A tag with no boundary takes the rest of the document, and the loop ends there.
            if ((ti.getBoundary() == null) || (ti.getBoundary().length() == 0)) {
                mp.put(ti.getName(), doc.substring(nStart));
                break;
            }
            int nEnd = doc.indexOf(ti.getBoundary(), nStart);
            String tagValue = "";
            // Continuing the example: boundary "!" is found at 8, so n maps to substring(5, 8),
            // "Bob". If the boundary is not found after the start, the value is the empty string.
            if (nEnd > nStart) {
                tagValue = doc.substring(nStart, nEnd);
            }
            mp.put(ti.getName(), tagValue);
            index = nEnd + ti.getBoundary().length();
        }

        return mp;
    }

    private Enumeration<TagInfo> getTags() {

        return new Enumeration<TagInfo>() {
            // Template offset just past the last tag returned, or -1 before the first call.
            int index = -1;
            String prefix = "<icode:";
            int prefixLen = prefix.length();
            String suffix = "/>";
            int suffixLen = suffix.length();

            // Only looks ahead and does not move the position.
            public boolean hasMoreElements() {
                int tempIndex = this.index;
                if (tempIndex < 0) {
                    tempIndex = TemplateDraw.this.templateContent.indexOf(this.prefix);
                } else {
                    tempIndex = TemplateDraw.this.templateContent.indexOf(this.prefix, tempIndex);
                }
                return tempIndex >= 0;
            }

            public TagInfo nextElement() {
                int tempIndex = this.index;
                if (tempIndex < 0) {
                    tempIndex = TemplateDraw.this.templateContent.indexOf(this.prefix);
                } else {
                    tempIndex = TemplateDraw.this.templateContent.indexOf(this.prefix, tempIndex);
                }
                if (tempIndex < 0) {
                    return null;
                }

                TagInfo ti = new TagInfo();
                ti.setPosition(tempIndex);

                int tagEnd = TemplateDraw.this.templateContent.indexOf(this.suffix, tempIndex);
                // The name is the text between the prefix and "/>". Example: "<icode:n/>" at 3
                // gives name "n", length 11 + 2 - 3 = 10, and the next search starts at 13.
                if (tagEnd > tempIndex + this.prefixLen) {
                    ti.setName(TemplateDraw.this.templateContent.substring(tempIndex + this.prefixLen, tagEnd));
                }
                ti.setLength(tagEnd + this.suffixLen - tempIndex);

                this.index = (tempIndex + ti.getLength());

                // The boundary is the template text between this tag and the next tag. Otherwise,
                // when no tag follows or the next one starts right here, it is all remaining
                // template text.
                tempIndex = TemplateDraw.this.templateContent.indexOf(this.prefix, this.index);
                if (tempIndex > this.index) {
                    ti.setBoundary(TemplateDraw.this.templateContent.substring(this.index, tempIndex));
                } else {
                    ti.setBoundary(TemplateDraw.this.templateContent.substring(this.index));
                }

                return ti;
            }
        };
    }
}
