/*
 * Handles a status frame. After the validity check, it reads a status byte from hex characters 4–5
 * and a length byte from characters 6–7.
 */
package com.allefen.infit.ble;

import com.clj.fastble.utils.HexUtil;

public class StatusAction extends ProtocalAction {
    
    public StatusAction() {
        super();
    }
    
    @Override
    public void action(String data) {
        if (!ProtocolType.isValidate(data)) return;
        byte status = HexUtil.hexStringToBytes(data.substring(4, 6))[0];
        byte length = HexUtil.hexStringToBytes(data.substring(6, 8))[0];
        HexUtil.hexStringToBytes(data.substring(6, (length + 3) * 2));
        switch (status) {
            default:
                break;
        }
    }
}
