// Stand-in for the analytics SDK's user-property operation types.
package com.jtly.jtlyanalyticsV2;

public enum PropertiesType {
    user_add, user_set, user_setOnce
}
