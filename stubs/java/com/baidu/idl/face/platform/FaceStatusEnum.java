/* Stand-in for the Baidu face SDK (not served here): how a liveness capture ended. */
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK, Error_DetectTimeout, Error_LivenessTimeout, Error_Timeout
}
