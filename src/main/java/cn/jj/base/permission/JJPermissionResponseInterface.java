package cn.jj.base.permission;

/** Told whether the permission asked for is held once Android has answered. */
public interface JJPermissionResponseInterface {
	void doByPermissionCheck(boolean bHasPermission);
}
