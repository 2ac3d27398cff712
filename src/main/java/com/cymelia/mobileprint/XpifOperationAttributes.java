/*
 * Fixed attribute node for the xpif-operation-attributes group. The constructor sets the category
 * fields, and fills text and description with that group name. It starts with an empty child list.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

public class XpifOperationAttributes extends MediaAttribute {
    public final String groupName = "xpif-operation-attributes";

    public XpifOperationAttributes() {
        this.occurs = AttributeCategory.XpifOperation;
        this.maxOccurs = AttributeCategory.XPIF;
        this.text = "xpif-operation-attributes";
        this.description = "xpif-operation-attributes";
        this.children = new ArrayList();
    }
}
