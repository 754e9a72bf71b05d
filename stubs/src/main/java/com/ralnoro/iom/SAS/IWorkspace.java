/*
 * Stand-in for the workspace server's workspace, with one language service.
 */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public class IWorkspace {

    private final ILanguageService languageService = new ILanguageService();

    public ILanguageService LanguageService() {
        return languageService;
    }

    public void Close() throws GenericError {
        languageService.close();
    }
}
