package com.allefen.infit.ble;

import com.clj.fastble.utils.HexUtil;

public class StatusAction extends ProtocalAction {
    
    public StatusAction() {
        super();
    }
    
    @Override
    public void action(String data) {
        if (!ProtocolType.isValidate(data)) return;
        byte status = HexUtil.hexStringToBytes(data.substring(2, 3))[0];
        byte length = HexUtil.hexStringToBytes(data.substring(3, 4))[0];
        HexUtil.hexStringToBytes(data.substring(3, length + 3));
        switch (status) {
            default:
                break;
        }
    }
}
