package app.documents.tasks

class MenuReloadTask(private val outerAction: MenuListener.MenuAction) {

    private suspend fun invokeSuspend() {
        with(outerAction.menuListener.fragment) {
            // Reloads the current document with the flag set to true.
            reloadDocument(true)
        }
    }

}
