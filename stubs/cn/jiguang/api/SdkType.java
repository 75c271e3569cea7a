// Stand-in for the JCore SDK's SDK type names.
package cn.jiguang.api;

public enum SdkType {
    JANALYTICS
}
