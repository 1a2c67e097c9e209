package app.documents

class CheckedCleanTask(private val task: StartJobAction) {
    suspend operator fun invoke() {
        val vm = task.scope
        val db = vm.core.createWritableDatabase()
        val template = vm.templateRepository.getTemplate(db, task.store.templateCode)
        // The delete runs on a second writable database from createWritableDatabase, not on db.
        vm.navigator.cleanDocument(vm.core.createWritableDatabase(), template, task.store.localDocId)
        // The callback runs only after cleaning returns; an exception from getTemplate skips it.
        task.callback()
    }
}
