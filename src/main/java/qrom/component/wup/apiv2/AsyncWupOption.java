package qrom.component.wup.apiv2;

import qrom.component.wup.base.IWorkRunner;

/**
 * A WupOption with the runner the reply is handed over on; a null runner hands it over on the
 * transport thread.
 */
public class AsyncWupOption extends WupOption {
    private final IWorkRunner workRunner;

    public AsyncWupOption(WupType wupType, IWorkRunner workRunner) {
        super(wupType);
        this.workRunner = workRunner;
    }

    public IWorkRunner getWorkRunner() {
        return workRunner;
    }
}
