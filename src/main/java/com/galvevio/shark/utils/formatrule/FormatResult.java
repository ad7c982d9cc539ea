/*
 * Mutable holder that pairs a validity flag with a user-facing message; the FormatHelper six-digit
 * password checks return it.
 */
package com.galvevio.shark.utils.formatrule;

/**
 * 格式化结果
 */

public class FormatResult {
    /**
     * Read and written through isValid and setValid.
     */
    private boolean flag;
    private String message;

    public FormatResult(boolean flag, String message) {
        this.flag = flag;
        this.message = message;
    }

    public boolean isValid() {
        return flag;
    }

    public void setValid(boolean flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
