// Replacement for the yzs base library: the model type of the MVP bases; the app's models add nothing to it.
package com.yzs.yzsbaseactivitylib.base;

public class BaseModel {
}
