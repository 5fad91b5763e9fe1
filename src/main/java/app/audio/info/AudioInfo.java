/*
 * Holds audio device metadata on top of DeviceInfo: tag, label, source and alias live in this
 * class's own fields. Id, device id and name are passed through to the superclass. setRate and
 * setBits forward boxed values to the superclass's sample rate and bit depth setters.
 */
package app.audio.info;

import app.rentefen.model.DeviceInfo;

public class AudioInfo extends DeviceInfo {


    private String tag;
    private String label;
    private String source;
    private String alias;
    private short blockAlign;

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
    }


    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setDeviceId(String deviceId) {
        super.setDeviceId(deviceId);
    }

    @Override
    public String getDeviceId() {
        return super.getDeviceId();
    }

    /**
     * Returns the stored alias, so the call can be used inside an expression.
     */
    public String setAlias(String alias) {
        this.alias = alias;
        return this.alias;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * Unboxes with intValue, so a null rate throws NullPointerException; setBits below behaves the
     * same way.
     */
    public void setRate(Integer rate) {
        super.setSampleRate(rate.intValue());
    }

    public void setBits(Integer bits) {
        super.setBitDepth(bits.intValue());
    }

    public void setBlockAlign(short blockAlign) {
        this.blockAlign = blockAlign;
    }
}
