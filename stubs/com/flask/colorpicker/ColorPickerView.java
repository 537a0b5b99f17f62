// Stand-in for the ColorPicker library's ColorPickerView (com.flask.colorpicker): only the wheel
// types are kept; the stand-in dialog shows plain swatches whatever the type.
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE { FLOWER }
}
