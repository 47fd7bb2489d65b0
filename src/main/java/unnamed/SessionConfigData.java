/*
 * Holds a value object for the settings of one camera capture session: session type, input and
 * output configurations, the callback executor and state callback, the template id and the session
 * parameters. equals and hashCode compare these fields, and toString lists them and always shows
 * the color space as null.
 */
package unnamed;

import androidx.camera.camera2.pipe.compat.CameraCaptureSessionWrapper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;

public final class SessionConfigData {
    public int sessionType;
    public ArrayList inputConfiguration;
    public ArrayList outputConfigurations;
    public Executor executor;
    public CameraCaptureSessionWrapper.StateCallback stateCallback;
    public int sessionTemplateId;
    public Map sessionParameters;

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SessionConfigData) {
                SessionConfigData sessionConfigData = (SessionConfigData) obj;
                // Only inputConfiguration is compared in a null-safe way. The output list,
                // executor and parameters are dereferenced, so they must be non-null, and the
                // state callback must be the very same object.
                return this.sessionType == sessionConfigData.sessionType && SharedHelpers.INSTANCE.safeEquals(this.inputConfiguration, sessionConfigData.inputConfiguration) && this.outputConfigurations.equals(sessionConfigData.outputConfigurations) && this.executor.equals(sessionConfigData.executor) && this.stateCallback == sessionConfigData.stateCallback && this.sessionTemplateId == sessionConfigData.sessionTemplateId && this.sessionParameters.equals(sessionConfigData.sessionParameters);
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        int hashCode = Integer.hashCode(this.sessionType) * 31;
        ArrayList arrayList = this.inputConfiguration;
        // inputConfiguration adds 0 to the hash when it is null. Equal objects hash the same,
        // because each field that equals compares goes into the hash.
        return (((((((((((hashCode + (arrayList == null ? 0 : arrayList.hashCode())) * 31) + this.outputConfigurations.hashCode()) * 31) + this.executor.hashCode()) * 31) + this.stateCallback.hashCode()) * 31) + this.sessionTemplateId) * 31) + this.sessionParameters.hashCode()) * 31;
    }

    public String toString() {
        return "SessionConfigData(sessionType=" + this.sessionType + ", inputConfiguration=" + this.inputConfiguration + ", outputConfigurations=" + this.outputConfigurations + ", executor=" + this.executor + ", stateCallback=" + this.stateCallback + ", sessionTemplateId=" + this.sessionTemplateId + ", sessionParameters=" + this.sessionParameters + ", sessionColorSpace=" + ((Object) null) + ')';
    }
}
