/*
 * Receives the one outcome getHearBeat chooses: a whole-app update, forced or optional resource
 * updates, or no update followed by any server instructions.
 */
package com.tr.talrolor.common.update.service;

import com.tr.talrolor.common.entity.VersionResult;

import java.util.List;

public interface HeartCallback {

    void commandUpdate(List<VersionResult.VersionDataBean.InstructionsBean> instructionsBeanList);

    void forceUpdate(VersionResult versionResult);

    void nonForceUpdate(VersionResult versionResult);

    void nonUpdate();

    void AppUpdate(VersionResult versionResult);
}
