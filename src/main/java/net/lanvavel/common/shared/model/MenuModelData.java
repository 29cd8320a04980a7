/*
 * Menu tree node. Menu and program attributes live in the inherited property map, while the parent
 * and child links are plain fields outside it. Trees are built with addChild, which also sets each
 * child's back link, and searched depth-first with find.
 */
package net.lanvavel.common.shared.model;

import java.util.ArrayList;
import java.util.List;

public class MenuModelData extends ProcessPermissionModelData {
	/**
	 * Because these links sit outside the map, getProperties and getPropertyNames do not include
	 * them.
	 */
	protected MenuModelData parent;
	protected List<MenuModelData> children;

	public MenuModelData() {
	}

	public MenuModelData(String menuId) {
		set("menuId", menuId);
	}

	public String getMenuId() {
		return (String) get("menuId");
	}

	public void setMenuId(String menuId) {
		set("menuId", menuId);
	}

	public String getParentMenuId() {
		return (String) get("parentMenuId");
	}

	public void setParentMenuId(String parentMenuId) {
		set("parentMenuId", parentMenuId);
	}

	public String getRootMenuId() {
		return (String) get("rootMenuId");
	}

	public void setRootMenuId(String rootMenuId) {
		set("rootMenuId", rootMenuId);
	}

	public String getMenuNm() {
		return (String) get("menuNm");
	}

	public void setMenuNm(String menuNm) {
		set("menuNm", menuNm);
	}

	public String getMenuType() {
		return (String) get("menuType");
	}

	public void setMenuType(String menuType) {
		set("menuType", menuType);
	}

	public String getPgmId() {
		return (String) get("pgmId");
	}

	public void setPgmId(String pgmId) {
		set("pgmId", pgmId);
	}

	public String getPgmCmd() {
		return (String) get("pgmCmd");
	}

	public void setPgmCmd(String pgmCmd) {
		set("pgmCmd", pgmCmd);
	}

	public String getPgmType() {
		return (String) get("pgmType");
	}

	public void setPgmType(String pgmType) {
		set("pgmType", pgmType);
	}

	public MenuModelData getParent() {
		return this.parent;
	}

	public void setParent(MenuModelData parent) {
		this.parent = parent;
	}

	public List<MenuModelData> getChildren() {
		return this.children;
	}

	/**
	 * Stores the list as given and does not set each child's parent, unlike addChild.
	 */
	public void setChildrent(List<MenuModelData> children) {
		this.children = children;
	}

	/**
	 * Creates the list on the first add. Duplicates are not checked, so adding the same child
	 * twice lists it twice.
	 */
	public void addChild(MenuModelData child) {
		if (this.children == null) {
			this.children = new ArrayList<MenuModelData>();
		}

		child.setParent(this);
		this.children.add(child);
	}

	/**
	 * Pre-order depth-first search that checks this node, then each child subtree in list order,
	 * and stops at the first hit. For example, with root A holding B and C, find("C") checks A,
	 * then B's subtree, then C. menuId must not be null, since equals is called on it.
	 */
	public MenuModelData find(String menuId) {
		MenuModelData result = null;
		if (menuId.equals(getMenuId())) {
			result = this;
		} else if (this.children != null) {
			for (MenuModelData child : this.children) {
				result = child.find(menuId);
				if (result != null) {
					break;
				}
			}
		}
		return result;
	}
}
