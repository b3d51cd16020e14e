package app.melrolin;

import app.download.ActionTask;
import app.graph.ControlHelper;

public final class FragmentOpener implements ActionTask {
    public final ControlHelper host;
    public final ControlHelper target;

    public FragmentOpener(ControlHelper controlHelper, ControlHelper controlHelper2) {
        this.host = controlHelper;
        this.target = controlHelper2;
    }

    /**
     * Opens target's page in host's core fragment. Any exception, including a null anywhere along
     * that chain, is printed and swallowed.
     */
    @Override
    public final void openCoreFragment() {
        try {
            this.host.control.getCoreFragment().openPage(this.target.details.pageData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
