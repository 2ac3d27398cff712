/*
 * Attribute node for the job-template-attributes group. Its text and description both take the
 * group name, and it starts with an empty, mutable list of children.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

public class JobTemplateAttributes extends MediaAttribute {
	public final String jobTemplateAttributes;

	/**
	 * Creates a jobTemplateAttributes
	 */
	public JobTemplateAttributes() {
		this.jobTemplateAttributes = "job-template-attributes";
		this.occurs = AttributeCategory.JobTemplate;
		this.maxOccurs = AttributeCategory.XPIF;
		this.text = jobTemplateAttributes;
		this.description = jobTemplateAttributes;
		this.children = new ArrayList<>();
	}
}
