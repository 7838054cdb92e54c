/*
 * The SDK's store of small settings. The login classes hold one and hand it on; ToolHelper is the
 * store itself.
 */
package cn.com.evteria.basetool;

public interface IPreference {
}
