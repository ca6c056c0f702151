/*
 * Gson target for the reply envelope; its fields are filled by reflection, which is why there are
 * no setters.
 */
package cn.albevex.pregnant.http;

/**
 * 服务器返回的外层结构：
 * 成功 {"status":1,"desc":"...","response":数据}，失败 {"status":0,"error":{"errno":1,"msg":"..."}}
 */
public class Result {

    public static final int STATUS_OK = 1;

    /**
     * A status missing from the JSON reads as 0, which is not STATUS_OK.
     */
    private int status;
    private String desc;
    private ErrorMsg error;

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public ErrorMsg getError() {
        // Never returns null: without an error object it builds one with errno -1 and desc as the
        // message, e.g. {"status":0,"desc":"x"} gives (-1, "x").
        return error != null ? error : new ErrorMsg(-1, desc);
    }

    public static class ErrorMsg {
        private int errno;
        private String msg;

        public ErrorMsg(int errno, String msg) {
            this.errno = errno;
            this.msg = msg;
        }

        public int getErrno() {
            return errno;
        }

        public String getMsg() {
            return msg;
        }
    }
}
