/*
 * Read-only tree of consultation conditions. The bean holds groups; each group has a name and a
 * list of conditions; each condition has a detail text and an id. Only getters are declared at
 * every level.
 */
package com.quanovik.gjj.bean.gjj;

import java.util.List;

/**
 * 业务咨询条件组
 */
public class YwzxtjBean {
	private List<Group> group;

	public List<Group> getGroup() {
		return group;
	}

	/** 条件 */
	public static class Group {
		private String groupname;
		private List<Condition> conditiongroups;

		public String getGroupname() {
			return groupname;
		}

		public List<Condition> getConditiongroups() {
			return conditiongroups;
		}
	}

	/** 条件内容 */
	public static class Condition {
		private String conditiondetail;
		private String conditionid;

		public String getConditiondetail() {
			return conditiondetail;
		}

		public String getConditionid() {
			return conditionid;
		}
	}
}
