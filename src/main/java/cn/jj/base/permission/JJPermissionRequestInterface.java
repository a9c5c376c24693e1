package cn.jj.base.permission;

/** What JJActivity keeps to hear of permission requests; the results go to JJPermissionManager. */
public interface JJPermissionRequestInterface {
}
